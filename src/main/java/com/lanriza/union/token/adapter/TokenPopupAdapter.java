/*
 * List adapter for the token picker popup. Each row shows a title, issuer and status icon, and a
 * tap goes through PopupItemClickListener to the given OnItemClickListener, after which the popup
 * is dismissed. popup and itemClickListener are package-private so that listener can reach them.
 */
package com.lanriza.union.token.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanriza.union.token.R;
import com.lanriza.union.token.Bean.Token;

import java.util.ArrayList;

public class TokenPopupAdapter extends BaseAdapter {
    private ArrayList<Token> tokens;
    PopupWindow popup;
    AdapterView.OnItemClickListener itemClickListener;

    public TokenPopupAdapter(ArrayList<Token> tokens, PopupWindow popup,
                             AdapterView.OnItemClickListener itemClickListener) {
        this.tokens = tokens;
        this.popup = popup;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return tokens.size();
    }

    @Override
    public Token getItem(int position) {
        return tokens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0 here. The id the click listener receives comes from the tapped
        // view's getId(), not from this method.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        PopupViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_token_list_popup_item, null);
            viewHolder = new PopupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PopupViewHolder) convertView.getTag();
        }
        Token token = tokens.get(position);
        viewHolder.codeView.setText(token.getTitle());
        viewHolder.titleView.setText(token.getIssuer());
        int status = token.getStatus();
        switch (status) {
            case 0:
                viewHolder.iconView.setImageResource(R.drawable.ic_token);
                break;
            case 1:
                viewHolder.iconView.setImageResource(R.drawable.ic_token_gray);
                break;
            case 2:
                viewHolder.iconView.setImageResource(R.drawable.ic_token_red);
                break;
        }
        // A new click listener is set on every bind, so a recycled row always reports its current
        // position and parent.
        convertView.setOnClickListener(new PopupItemClickListener(this, parent, position));
        return convertView;
    }

    class PopupViewHolder {
        TextView titleView;
        TextView codeView;
        ImageView iconView;

        public PopupViewHolder(View view) {
            this.titleView = view.findViewById(R.id.title);
            this.codeView = view.findViewById(R.id.code);
            this.iconView = view.findViewById(R.id.token_icon);
            // As in TokenDataAdapter, selecting the view lets a marquee-ellipsized text scroll.
            titleView.setSelected(true);
        }
    }
}
