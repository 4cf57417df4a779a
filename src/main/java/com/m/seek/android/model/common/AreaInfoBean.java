/*
 * Builds an area entry from one JSON object, filling the inherited name, sort-letter and pinyin
 * fields plus its own area_id and parent pid.
 */
package com.m.seek.android.model.common;

import com.quadavio.library.util.PinyinUtils;
import com.quadavio.library.util.StringUtils;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public class AreaInfoBean extends CityInfoBean implements Serializable {
    private String area_id;
    private String pid;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    /**
     * title and title_en are required: if either is missing, getString throws, the catch prints
     * it, and every setter after that point is skipped, pid included. area_id and pid are read
     * only when present.
     */
    public AreaInfoBean(String sortLetters, JSONObject object) {
        try {


            if (object.has("area_id")) {
                setArea_id(object.getString("area_id"));
            }
            String title = object.getString("title");
            String title_en = object.getString("title_en");
            setEn_name(title_en);
            setName(title);
            // An empty sortLetters makes the constructor derive one from the Chinese title under a
            // "zh" default locale, or from title_en otherwise, after stripping ideographic spaces
            // (U+3000). A non-empty value is used as given.
            if (StringUtils.isEmpty(sortLetters)) {
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    setSortLetters(PinyinUtils.getFirstLetter(title.replaceAll("\u3000", "")));
                } else {
                    setSortLetters(PinyinUtils.getFirstLetter(title_en.replaceAll("\u3000", "")));
                }

            } else {
                setSortLetters(sortLetters);

            }
            if (Locale.getDefault().getLanguage().equals("zh")) {
                setName_pinyin(PinyinUtils.getPinyin(title.replaceAll("\u3000", "")));
            } else {
                setName_pinyin(PinyinUtils.getPinyin(title_en.replaceAll("\u3000", "")));
            }
            if (object.has("pid")) {
                setPid(object.getString("pid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
