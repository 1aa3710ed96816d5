// Stand-in for the AMap search SDK (com.amap.api.services), which is not served here.
package com.amap.api.services.geocoder;

/**
 * 地理编码搜索：应用只声明了这个类型的字段，没有用它
 */
public class GeocodeSearch {
}
