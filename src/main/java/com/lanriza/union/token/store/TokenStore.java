/*
 * Keeps tokens as strings in a shared preferences store, each under the positional key held in its
 * extra field: token_key0, token_key1 and so on. init must run first, since every other method
 * uses the prefs object it creates. Loading reads the positional keys; when none are counted, it
 * instead builds one token from a saved serial and seed. Each load then goes through sortTokens,
 * which renames duplicate issuers, renumbers keys, orders tokens by status and writes everything
 * back. So reads also rewrite storage, and the save, remove and update methods work on lists built
 * that way.
 */
package com.lanriza.union.token.store;

import android.content.Context;

import app.store.UnionPrefs;
import com.lanriza.union.token.Bean.Token;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenStore {
    /**
     * Null until init runs; any other method called before then fails on it.
     */
    private static UnionPrefs prefs;

    public static void init(Context context) {
        prefs = new UnionPrefs(context);
    }

    public static void saveToken(Token token) {
        // A token whose title matches a stored one is dropped without any write. Otherwise an
        // empty or null extra gets the next positional key: with two tokens stored, the new one is
        // saved as token_key2. Each loadTokens call here also sorts and rewrites the stored list.
        boolean alreadyStored = false;
        ArrayList<Token> tokens = loadTokens();

        for (Token t : tokens) {
            if (t.getTitle().equals(token.getTitle())) {
                alreadyStored = true;
            }
        }
        if (!alreadyStored) {
            if (token.getExtra() == null || token.getExtra().length() == 0) {
                token.setExtra("token_key" + loadTokens().size());
            }
            prefs.putString(token.getExtra(), token.toString());
        }
    }

    // 装载所有令牌
    public static ArrayList<Token> loadTokens() {
        // Only keys exactly 32 characters long are counted, and that count decides how many
        // positional keys, token_key0 up to count minus one, are read below.
        int count = 0;
        for (String key : prefs.getAllKeys()) {
            if (key.length() == 32) {
                count++;
            }
        }

        ArrayList<Token> tokens = new ArrayList<>();
        if (count == 0) {            // 令牌个数为 0 时，尝试用已保存的序列号和种子创建令牌
            Token token = createSerialToken();

            if (token != null) {
                tokens.add(token);
            }

            sortTokens(tokens); // 对所有 tokens 排序
            // Writes the result under the keys sortTokens assigned, token_key0 for the created
            // token; an empty list writes nothing.
            saveAllTokens(tokens);
            return tokens;
        }

        for (int i = 0; i < count; i++) {
            // Entries that Token.parse turns into null are skipped, so the list can be shorter
            // than count.
            Token token = Token.parse(prefs.getString("token_key" + i));
            if (token != null) {
                tokens.add(token);
            }
        }
        // Besides ordering, this renames duplicate issuers and writes every token back under its
        // new key.
        sortTokens(tokens); // 对所有 tokens 排序
        return tokens;
    }

    // 删除指定位置的令牌，并重新保存其后的令牌
    public static void removeToken(ArrayList<Token> tokens, int position) {
        // The keys token_key<position> to the end are deleted first because the list shifts down
        // by one. They are the positional keys, not the tokens' own: the list is grouped by status,
        // so a token's key need not follow its position. Without this the highest old key would
        // keep a stale copy. position must be a valid index, or tokens.remove throws.
        ArrayList<String> removeList = new ArrayList<>();
        for (int i = position; i < tokens.size(); i++) {
            removeList.add("token_key" + i);
        }

        prefs.removeAll(removeList);

        tokens.remove(position);
        // Sorting after the removal reassigns keys from 0, and sortTokens itself saves the whole
        // list.
        sortTokens(tokens); // 对所有 tokens 排序
        Map<String, String> map = new HashMap<>();
        if (position < tokens.size()) {
            // Each token from position onward is then written again under its key.
            for (int i = position; i < tokens.size(); i++) {
                map.put(tokens.get(i).getExtra(), tokens.get(i).toString());
            }
        }
        prefs.putAll(map);
    }

    //判断是否包含指定Token
    public static boolean containsToken(String title) {
        // A null title returns false without loading anything.
        if (title == null) {
            return false;
        }
        for (Token t : loadTokens()) {
            // Matches against the issuer, which sortTokens may already have given a numeric
            // suffix, not against the title.
            if (t.getIssuer().equals(title)) {
                return true;
            }
        }
        return false;
    }

    // 用已保存的序列号和工作种子创建令牌，读取后删除这两项
    public static Token createSerialToken() {
        Token token;
        String serialStr = prefs.getString("union_serial_str");
        // Both entries are removed as soon as they are read, so a saved pair yields a token only
        // once. With a missing or empty seed, the serial is still consumed and null is returned.
        prefs.remove("union_serial_str");

        String workSeedStr = prefs.getString("union_workSeed_str");
        prefs.remove("union_workSeed_str");

        if (workSeedStr == null || workSeedStr.length() <= 0) {
            token = null;
        } else {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            String createTime = simpleDateFormat.format(date);
            // The token gets a fixed default name as issuer, the current time as yyyy/MM/dd HH:mm,
            // and key token_key0.
            token = new Token(serialStr, "", createTime, workSeedStr, "\u4ee4\u724c1", "token_key0");
        }

        return token;
    }

    //更新某一个Token的信息
    public static void updateToken(ArrayList<Token> tokens, int position) {
        // Writes the token at position under its own extra key; position must be a valid index,
        // and no other entries change.
        Token token = tokens.get(position);
        prefs.putString(token.getExtra(), token.toString());
    }

    // 对令牌进行排序
    private static void sortTokens(ArrayList<Token> tokens) {
        int count = tokens.size();
        // 防止令牌重名
        List<Token> distinctList = new ArrayList<Token>();
        // Tokens are kept in order; one whose issuer already appears earlier is renamed before it
        // is added.
        for (Token token : tokens) {
            boolean repeat = false;
            for (Token distinctToken : distinctList) {
                if (distinctToken.getIssuer().equals(token.getIssuer())) {
                    repeat = true;
                    break;
                }
            }
            // For a repeat, the issuer is cut to its prefix when it starts with the fixed default
            // name or Token, then the first number from 1 to 20 not already used as prefix plus
            // number is appended. Two tokens named Token1 leave the first unchanged and rename the
            // second to Token2, since Token1 is taken. If all twenty are taken, the loop ends with
            // number 21, which is appended. A repeat without either prefix keeps its full name, so
            // a second Bank becomes Bank1.
            if (repeat) {
                // 处理重复发行人
                String issuer = token.getIssuer();
                // 以“令牌”开头则取前2个字，以“Token”开头则取前5个字
                if (issuer.startsWith("\u4ee4\u724c")) {
                    issuer = issuer.substring(0, 2);
                } else if (issuer.startsWith("Token")) {
                    issuer = issuer.substring(0, 5);
                }
                // 最多支持区分20个同类令牌
                int number;
                for (number = 1; number <= 20; number++) {
                    boolean ok = true;
                    for (Token distinctToken : distinctList) {
                        if ((issuer + number).equals(distinctToken.getIssuer())) {
                            ok = false;
                            break;
                        }
                    }
                    if (ok) {
                        break;
                    }
                }
                issuer += number;
                token.setIssuer(issuer);
            }
            distinctList.add(token);
        }

        // 按去重后的顺序重新设置令牌的键名

        for (int i = 0; i < count; i++) {
            Token token = distinctList.get(i);
            // Keys follow the order after renaming but before the status grouping below, so a
            // token's key can differ from its final index.
            token.setExtra("token_key" + distinctList.indexOf(token));
            tokens.remove(i);
            tokens.add(i, token);
        }

        List<Token> activeList = new ArrayList<Token>();
        List<Token> unactivatedList = new ArrayList<Token>();
        List<Token> expiredList = new ArrayList<Token>();
        // 按状态 0、1 和其他分组
        for (Token token : tokens) {
            // Grouping keeps the earlier order within each status.
            if (token.getStatus() == 0) {
                activeList.add(token);
            } else if (token.getStatus() == 1) {
                unactivatedList.add(token);
            } else {
                expiredList.add(token);
            }
        }

        tokens.clear();

        // 状态为 0 的在前，其次为 1，其余在后
        int activeCount = activeList.size();
        int unactivatedCount = unactivatedList.size();
        int expiredCount = expiredList.size();
        int index = 0;
        for (int i = 0; i < activeCount; i++) {
            tokens.add(i, activeList.get(i));
            index++;
        }

        for (int i = 0; i < unactivatedCount; i++) {
            tokens.add(index, unactivatedList.get(i));
            index++;
        }

        for (int i = 0; i < expiredCount; i++) {
            tokens.add(index, expiredList.get(i));
            index++;
        }
        // 保存重新排序后的令牌
        saveAllTokens(tokens);
    }

    // 保留全部令牌
    private static boolean saveAllTokens(ArrayList<Token> tokens) {
        // Tokens sharing an extra collapse to the last one in the map; keys of tokens not in the
        // list stay stored as they were.
        Map<String, String> map = new HashMap<>();
        for (Token token : tokens) {
            map.put(token.getExtra(), token.toString());
        }
        prefs.putAll(map);
        return true;
    }
}
