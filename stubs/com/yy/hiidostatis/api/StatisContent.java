// Stand-in for the Hiido analytics SDK's report content, which is not available here:
// a map of field name to value that HiidoSDK.reportStatisticContent logs.
package com.yy.hiidostatis.api;

import java.util.Map;
import java.util.TreeMap;

public class StatisContent {
    protected Map<String, String> raw = new TreeMap<>();
}
