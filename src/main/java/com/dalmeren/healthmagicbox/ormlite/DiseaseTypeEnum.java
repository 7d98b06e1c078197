/*
 * Lists disease categories, each with a numeric code and a Chinese display name; toInteger returns
 * the code and toString returns the name. getAllDisease fills a shared static list with the
 * display names once, in declaration order, and returns that same list on every call.
 */
package com.dalmeren.healthmagicbox.ormlite;

import java.util.ArrayList;

public enum DiseaseTypeEnum {
    GAOXUEYA (101,"高血压"),
    TANGNIAOBING (102,"糖尿病"),
    GUANXINBING (201,"冠心病"),
    QIANLIEXIAN (202,"前列腺"),
    MANZHI (301,"慢性支气管炎"),
    OTHERS (999,"其他");

    private int nCode;
    private String nName;

    /**
     * Filled only by getAllDisease and returned directly, so a caller that adds or removes items
     * changes what every later caller gets.
     */
    static final ArrayList all=new ArrayList();
    private DiseaseTypeEnum(int n,String name)
    {
        nCode=n;
        nName=name;
    }

    public Integer toInteger()
    {
        return nCode;
    }

    public String toString()
    {
        return nName;
    }

    public static ArrayList getAllDisease()
    {
        // The size check limits the fill to the first call: six names are added, from 高血压 to 其他,
        // and later calls skip the loop unless the list has been emptied.
        if(all.size()==0)
        {
        for(DiseaseTypeEnum rda:DiseaseTypeEnum.values())
        {
            switch(rda)
            {
                case GAOXUEYA:
                    all.add(GAOXUEYA.toString());
                    break;
                case TANGNIAOBING:
                    all.add(TANGNIAOBING.toString());
                    break;
                case GUANXINBING:
                    all.add(GUANXINBING.toString());
                    break;
                case QIANLIEXIAN:
                    all.add(QIANLIEXIAN.toString());
                    break;
                case MANZHI:
                    all.add(MANZHI.toString());
                    break;
                case OTHERS:
                    all.add(OTHERS.toString());
                    break;
                default:
                    all.add("Error");
                    break;
            }
        }
        }
        return all;
    }
}
