// Stand-in for the Taku/AnyThink ad error: a code and its description.
package com.anythink.core.api;

public class AdError {
    private final String mCode;
    private final String mDesc;

    public AdError(String code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    public String getFullErrorInfo() {
        return toString();
    }

    @Override
    public String toString() {
        return "code:" + mCode + ", desc:" + mDesc;
    }
}
