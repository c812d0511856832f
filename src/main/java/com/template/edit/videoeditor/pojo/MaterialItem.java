/*
 * Serializable, so a whole item can be put in an Intent or Bundle between screens. Its helpers
 * derive values: sourceFrom 3 gives "3" for statistics, only mvMaster 1 counts as MV, and biName
 * "Cat" gives "#Cat".
 */
package com.template.edit.videoeditor.pojo;

import java.io.Serializable;

/** A template (material) as the list and result screens pass it around. */
public class MaterialItem implements Serializable {
    public String biId;
    public String biName;
    public String biPreviewImg;
    public String dispatchId;
    public String strategy;
    public double score;
    public int aiType;
    public int sourceFrom;
    /** 1 for a dynamic MV template. */
    public int mvMaster;

    public String getSourceFromStatistic() {
        return String.valueOf(sourceFrom);
    }

    public boolean isMvMaster() {
        return mvMaster == 1;
    }

    /** The template name as a hashtag, "" without a name. */
    public String getShareTitle() {
        return biName == null || biName.isEmpty() ? "" : "#" + biName;
    }
}
