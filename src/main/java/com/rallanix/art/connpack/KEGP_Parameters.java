package com.rallanix.art.connpack;

import java.util.Properties;

//------------------------------------------------------------------------------
//  Class:  KEGP_Parameters
//
//  Abstract:
//  The parameters of one connection pack: name/value pairs.  A pack's
//  settings page is built with them and writes its fields back into them.
//------------------------------------------------------------------------------
public class KEGP_Parameters extends Properties
{
}
