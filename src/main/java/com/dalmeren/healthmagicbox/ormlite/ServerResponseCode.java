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
        int begin=0;
        int end=responseMessage.length();
        boolean quoted=false;

        // strip surrounding double quotes, if any
        if(responseMessage.charAt(0)=='"')
        {
            begin=1;
            quoted=true;
        }
        // Each quote is stripped on its own, so a value quoted on only one side is trimmed too. A
        // lone "\"" sets begin to 1 and end to 0, and substring then throws.
        if(responseMessage.charAt(end-1)=='"')
        {
            end--;
            quoted=true;
        }
        if(quoted)
        {
            responseMessage=responseMessage.substring(begin,end);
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
