package com.lanriza.union.token;

import io.flutter.embedding.android.FlutterActivity;

/**
 * 安卓端
 */
public class MainActivity extends FlutterActivity {

}
