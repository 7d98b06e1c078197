package com.dalmeren.healthmagicbox.ormlite;

/*
服务器的返回代码
 */
public enum ServerResponseCode {
    WAITING (-1,"WAITING"),
    SUCCESS (0,"OK"),
    FAILED (1,"FAILED"),
    NOMORE (2,"NO MORE"),
    NOCONNECTION (3,"NO CONNECTION"),
    UNKNOWN (100,"UNKNOWN");


    private int nCode;
    private String nName;
    private ServerResponseCode(int n,String name)
    {
        nCode=n;
        nName=name;
    }

    /**
     * Matches on the display text, not the constant name, and is case sensitive. "\"OK\"" gives
     * SUCCESS, "NO MORE" gives NOMORE and "ok" gives UNKNOWN. A null string throws
     * NullPointerException, and an empty string throws at charAt(0).
     */
    public static ServerResponseCode parseOf(String responseMessage)
    {
        int b=0;
        int e=responseMessage.length();
        boolean flag=false;

        // strip surrounding double quotes, if any
        if(responseMessage.charAt(0)=='"')
        {
            b=1;
            flag=true;
        }
        // Each quote is stripped on its own, so a value quoted on only one side is trimmed too. A
        // lone "\"" sets b to 1 and e to 0, and substring then throws.
        if(responseMessage.charAt(e-1)=='"')
        {
            e--;
            flag=true;
        }
        if(flag)
        {
            responseMessage=responseMessage.substring(b,e);
        }

        for(ServerResponseCode src:ServerResponseCode.values())
        {
            if(src.toString().equals(responseMessage))
            {
                return src;
            }
        }
        // Any text that is not listed here maps to UNKNOWN instead of failing.
        return ServerResponseCode.UNKNOWN;
    }

    public Integer toInteger()
    {
        return nCode;
    }

    public String toString()
    {
        return nName;
    }
}
