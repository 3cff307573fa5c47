/*
 * Token record with a title, code, "yyyy/MM/dd HH:mm" date, seed and issuer, plus a status derived
 * when the seed is set. Status is 1 for an empty seed, 2 once date plus five years has passed, and
 * 0 otherwise. setSeed computes the status, fills a missing date with the current time and clears
 * code on expiry; the constructor calls setSeed and then repeats the status check. toString and
 * parse convert the token to and from one '&'-joined string.
 */
package com.lanriza.union.token.Bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * token 对象
 */
public final class Token implements Serializable {
    private String title;

    /**
     * 空：代表为空种子
     * 0：代表一切正常
     * 2：过期
     */
    private int status;
    /**
     * Start of the five-year validity window, parsed with the default time zone.
     */
    private String date;
    private String extra;
    private String code;
    private String seed;
    private String issuer;


    private Token(final String title, final String code, String date, final String seed, final String issuer) {
        this.title = title;
        this.code = code;
        this.date = date;
        setSeed(seed);
        this.issuer = issuer;
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        Date currentTime = calendar.getTime();
        calendar.add(Calendar.YEAR, 5);
        // gap is the length of the five years from now, not from date, so across leap years it can
        // differ by a day from date's own five-year span. Example: date "2020/01/01 10:00" expires
        // near "2025/01/01 10:00".
        long gap = calendar.getTimeInMillis() - currentTime.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            if(seed==null||seed.length()==0){
                status=1;
            }else if(System.currentTimeMillis() > dateFormat.parse(this.date).getTime() + gap){
                status=2;
            }else status = 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public Token(final String title, final String code, String date, final String seed, final String issuer, String extra) {
        this(title, code, date, seed, issuer);
        this.extra = extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public String getExtra() {
        return extra;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getSeed() {
        return seed;
    }

    public String getTitle() {
        return title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 过期为2
     * 空为1
     * 成功为0
     */
    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // This is the '&'-joined form that parse reads back. extra and status are not written, a
        // null seed is written empty, and a field containing '&' breaks the round trip.
        return title + '&' + code + '&' + date + '&' + (seed == null ? "" : seed) + '&' + issuer;
    }
    /**
     * Returns null for null or empty input. The input needs five '&'-separated parts; empty ones,
     * such as an empty issuer, are kept. extra stays null.
     */
    public static Token parse(String stored) {
        if (stored != null && stored.length() > 0) {
            String[] parts = stored.split("&", -1);
            // Any parts beyond the fifth are ignored.
            return new Token(parts[0], parts[1], parts[2], parts[3], parts[4]);
        }
        return null;
    }
    public void setSeed(String seed) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        Date currentTime = calendar.getTime();
        calendar.add(Calendar.YEAR, 5);
        long gap = calendar.getTimeInMillis() - currentTime.getTime();
        this.seed = seed;
        // A new seed without a date starts its validity at the current minute. This also keeps the
        // parse below from receiving null.
        if(seed!=null&&seed.length()>0&&(this.date==null||this.date.length()==0)){
            this.date = dateFormat.format(new Date(System.currentTimeMillis()));
        }
        try {
            if(seed==null||seed.length()==0){
                status=1;
            }else if(System.currentTimeMillis() > dateFormat.parse(this.date).getTime() + gap){
                // Only setSeed clears code on expiry; the constructor's repeated check sets status
                // alone.
                code=null;
                status=2;
            }else status = 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
