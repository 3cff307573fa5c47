/*
 * Robolectric runner used by every test here; it changes only the class loader configuration,
 * which is built for each test method.
 */
package com.lanriza.union.token;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The JNI library union-jni binds to one class loader per JVM: the sandbox leaves the two classes
 * that declare its native methods to the normal class loader.
 */
public class UnionTestRunner extends RobolectricTestRunner {
    public UnionTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's default configuration and adds only the two exclusions; the
        // names must match the fully qualified class names exactly.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("encryption.SM4Crypto")
                .doNotAcquireClass("encryption.TokenCrypto")
                .build();
    }
}
