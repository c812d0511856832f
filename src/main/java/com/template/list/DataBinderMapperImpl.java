package com.template.list;

/** This module has no binding layouts either: nothing maps. */
public class DataBinderMapperImpl extends com.template.util.DataBinderMapperImpl {
}
