/*
 * Lists three platforms, Facebook, WhatsApp and Instagram, as enum constants.
 */
package com.template.util.share;

public enum PlatformDef {
    Facebook, WhatsApp, Instagram
}
