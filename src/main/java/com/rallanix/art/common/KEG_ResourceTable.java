package com.rallanix.art.common;

//------------------------------------------------------------------------------
//  Class:  KEG_ResourceTable
//
//  Abstract:
//  Marker interface of the classes that read their texts from the resource
//  bundle (KEG_Resource).
//------------------------------------------------------------------------------
public interface KEG_ResourceTable
{
}
