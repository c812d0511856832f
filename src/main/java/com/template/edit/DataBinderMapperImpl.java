package com.template.edit;

/** This module has no binding layouts either: nothing maps. */
public class DataBinderMapperImpl extends com.template.util.DataBinderMapperImpl {
}
