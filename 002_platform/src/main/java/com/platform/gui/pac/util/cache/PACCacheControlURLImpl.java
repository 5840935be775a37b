package com.platform.gui.pac.util.cache;

import com.platform.gui.common.filter.ICacheControlURL;

import java.util.ArrayList;
import java.util.List;

/**
 * it maintains the PAC urls those are excluded from the cache.
 * 
 * @see ICacheControlURL
 */
public class PACCacheControlURLImpl implements ICacheControlURL{

    @Override
    public List<String> getUrls() {
        List<String> urlPatternList = new ArrayList<String>();
        urlPatternList.add("/pacVendor/pacVendor\\..*\\.js");
        urlPatternList.add("/pac/pac\\..*\\.js");
        urlPatternList.add("/ppm/ppm\\..*\\.js");
        return urlPatternList;  
    }

}
