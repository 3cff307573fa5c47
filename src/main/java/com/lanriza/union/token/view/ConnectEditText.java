/*
 * Edit text that attaches a ConnectTextWatcher, given this view, from each of its constructors, so
 * every instance has that watcher from the start. It also keeps a TextChangeListener set through
 * setTextChangeListener, plus package-visible cursorPosition and lastText fields that other
 * classes in the package can reach.
 */
package com.lanriza.union.token.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;

public class ConnectEditText extends AppCompatEditText {
    public interface TextChangeListener {
        public void onTextChanged(String str);
    }

    /**
     * Null until setTextChangeListener is called.
     */
    TextChangeListener textListener;


    public ConnectEditText(Context context) {
        super(context);
        setupWatcher(context);
    }

    public ConnectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWatcher(context);
    }

    public ConnectEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWatcher(context);
    }

    private void setupWatcher(Context context) {
        this.addTextChangedListener(new ConnectTextWatcher(this));
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener l) {
        super.setOnKeyListener(l);
    }

    int cursorPosition;
    String lastText;

    public void setTextChangeListener(TextChangeListener listener) {
        this.textListener = listener;
    }

}
