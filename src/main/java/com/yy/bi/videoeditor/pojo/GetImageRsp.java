/*
 * Serializable, so it can travel as a serializable extra in an Intent or Bundle.
 */
package com.yy.bi.videoeditor.pojo;

import java.io.Serializable;

/** The edited image: a network url or a local file path. */
public class GetImageRsp implements Serializable {
    public String url;
}
