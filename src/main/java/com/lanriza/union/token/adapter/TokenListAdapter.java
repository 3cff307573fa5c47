/*
 * ListView adapter for the full token list. Like TokenDataAdapter, it shows the title, issuer, a
 * status icon and the date the five-year validity ends. It also adds a status label whose text and
 * colour follow the status. Rows are recycled through a TokenViewHolder kept in the view tag. The
 * list is held by reference with no setter, so whoever owns the list must call
 * notifyDataSetChanged after changing it.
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

public class TokenListAdapter extends BaseAdapter {
    private ArrayList<Token> tokens;
    public TokenListAdapter(ArrayList<Token> tokens){
        this.tokens=tokens;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TokenViewHolder viewHolder;
        // The holder is built once per inflated view and then reused from the tag, so findViewById
        // runs only on inflation.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_token_list_item, null);
            viewHolder = new TokenViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TokenViewHolder) convertView.getTag();
        }
        Token token = tokens.get(position);
        //publisher/title
        viewHolder.codeView.setText(token.getTitle());
        viewHolder.titleView.setText(token.getIssuer());
        int status = token.getStatus();
        // Status 0 is shown as in use, 1 (empty seed) as not in use, and 2 as expired. Any other
        // value would leave the recycled row's previous icon and label in place.
        switch (status) {
            case 0:
                viewHolder.iconView.setImageResource(R.drawable.ic_token);
                viewHolder.statusView.setText(parent.getResources().getString(R.string.using));
                viewHolder.statusView.setTextColor(parent.getResources().getColor(R.color.shallow_blue));
                break;
            case 1:
                viewHolder.iconView.setImageResource(R.drawable.ic_token_gray);
                viewHolder.statusView.setText(parent.getResources().getString(R.string.not_using));
                viewHolder.statusView.setTextColor(parent.getResources().getColor(R.color.blue));
                break;
            case 2:
                viewHolder.iconView.setImageResource(R.drawable.ic_token_red);
                viewHolder.statusView.setText(parent.getResources().getString(R.string.expired_two));
                viewHolder.statusView.setTextColor(parent.getResources().getColor(R.color.bright_red));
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
            // The end date shown is the token date plus the length of the next five years, so
            // "2021/06/15 12:00" shows as "2026/06/15 12:00", give or take a leap day. Token does
            // the same calculation when it sets status 2.
            long gap = calendar.getTimeInMillis() - currentTime.getTime();
            Date date = dateFormat.parse(token.getDate());
            date.setTime(date.getTime() + gap);
            viewHolder.dateView.setText(dateFormat.format(date));
        } catch (ParseException e) {
            // Unparseable dates show this placeholder. That includes malformed dates, which leave
            // Token at status 0.
            viewHolder.dateView.setText("xxxx/xx/xx xx:xx");
            e.printStackTrace();
        }
        return convertView;
    }

    class TokenViewHolder {
        TextView titleView;
        TextView codeView;
        ImageView iconView;
        TextView dateView;
        TextView statusView;
        public TokenViewHolder(View view){
            this.titleView = view.findViewById(R.id.title);
            this.codeView = view.findViewById(R.id.code);
            this.iconView = view.findViewById(R.id.token_icon);
            this.dateView = view.findViewById(R.id.date);
            this.statusView = view.findViewById(R.id.status);
        }
    }
}
