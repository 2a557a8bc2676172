/*
 * Response listing specialty categories, each pairing a category id with its name.
 */
package com.zaltevel.ctcounselor.bean;

import java.util.List;

public class FieldBean extends BaseBean {
    public List<Catelist> catelist;

    public static class Catelist {
        public String cat_id;
        public String cat;//擅长领域
    }
}
