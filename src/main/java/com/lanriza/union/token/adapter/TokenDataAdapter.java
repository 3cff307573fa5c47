/*
 * ListView adapter over a list of Token, showing each token's title, issuer, status icon and the
 * date its five-year validity ends. Rows are recycled through a holder stored in the view tag.
 * setTokens swaps in a new list and refreshes the view, and getTokens returns the list held, not a
 * copy.
 */
package com.lanriza.union.token.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriza.union.token.R;
import com.lanriza.union.token.Bean.Token;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TokenDataAdapter extends BaseAdapter {
    private ArrayList<Token> tokens;

    public TokenDataAdapter(ArrayList<Token> tokens) {
        this.tokens = tokens;
    }

    public ArrayList<Token> getTokens() {
        return tokens;
    }
    public void setTokens(ArrayList<Token> tokens) {
        this.tokens = tokens;
        notifyDataSetChanged();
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
        // The id is just the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TokenItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_token_list_other_item, null);
            viewHolder = new TokenItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TokenItemViewHolder) convertView.getTag();
        }
        Token token = tokens.get(position);
        // The code view shows the title and the title view shows the issuer.
        viewHolder.codeView.setText(token.getTitle());
        viewHolder.titleView.setText(token.getIssuer());
        int status = token.getStatus();
        // A recycled row keeps its old icon for any status other than 0, 1 and 2, but Token sets
        // only those three.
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

        try {
            //token过期日期
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(curDate);
            Date currentTime = calendar.getTime();
            calendar.add(Calendar.YEAR, +5);
            // gap is the length of the next five years counted from now; adding it to the token
            // date gives the end date shown. Example: "2020/03/01 08:30" shows as "2025/03/01
            // 08:30", give or take a leap day.
            long gap = calendar.getTimeInMillis() - currentTime.getTime();
            Date date = dateFormat.parse(token.getDate());
            date.setTime(date.getTime() + gap);
            viewHolder.dateView.setText(dateFormat.format(date));
        } catch (ParseException e) {
            // A date that fails to parse shows this placeholder instead of failing the row.
            viewHolder.dateView.setText("xxxx/xx/xx xx:xx");
            e.printStackTrace();
        }
        return convertView;
    }

    class TokenItemViewHolder {
        TextView titleView;
        TextView codeView;
        ImageView iconView;
        TextView dateView;

        public TokenItemViewHolder(View view) {
            this.titleView = view.findViewById(R.id.title);
            this.codeView = view.findViewById(R.id.code);
            this.iconView = view.findViewById(R.id.token_icon);
            this.dateView = view.findViewById(R.id.date);
            // setSelected(true) is what lets a TextView with marquee ellipsizing scroll.
            titleView.setSelected(true);
        }
    }
}
