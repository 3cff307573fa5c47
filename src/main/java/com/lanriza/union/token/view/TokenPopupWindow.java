/*
 * Focusable popup that lists tokens in a list view three fifths of the screen wide. Item taps go
 * to the caller's click listener through the adapter.
 */
package com.lanriza.union.token.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanriza.union.token.R;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.adapter.TokenPopupAdapter;
import com.lanriza.union.util.ScreenWidthUtils;

import java.util.ArrayList;

public class TokenPopupWindow extends PopupWindow {

    private ArrayList<Token> tokens;

    private ListView listView;

    public TokenPopupWindow(Context context,ArrayList<Token> tokens,AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        this.tokens = tokens;
        // A background drawable is set together with outside-touchable so the popup can close on
        // taps outside it.
        setBackgroundDrawable(new BitmapDrawable());
        View contentView = View.inflate(context, R.layout.layout_token_popup, null);
        setContentView(contentView);
        // This replaces the earlier wrap-content width; a 1080-pixel-wide screen gives 1080*3/5 =
        // 648 pixels.
        setWidth(ScreenWidthUtils.getScreenWidth(context)*3/5);
        listView = contentView.findViewById(R.id.lv_token_popup);
        bindAdapter(onItemClickListener);
    }

    private void bindAdapter(AdapterView.OnItemClickListener onItemClickListener) {
        // The adapter receives this popup as well as the caller's listener.
        listView.setAdapter(new TokenPopupAdapter(tokens,this,onItemClickListener));
    }
}
