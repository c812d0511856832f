/*
 * Empty class with no fields, methods or behaviour.
 */
package com.template.video;

public class VideoPlaceholderB {

}
