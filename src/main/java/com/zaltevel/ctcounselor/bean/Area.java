package com.zaltevel.ctcounselor.bean;

import java.util.List;

/**
 * Reply of common/get_area: one flat list of provinces, cities and districts. AreaItem is also the
 * FinalDb entity of the local area table.
 */
public class Area extends BaseBean {
    public List<AreaItem> area;

    public static class AreaItem {
        public int id;
        public String name;
        /**
         * 0 for a province; a city's is its province's id, a district's its city's id.
         */
        public int parent_id;
    }
}
