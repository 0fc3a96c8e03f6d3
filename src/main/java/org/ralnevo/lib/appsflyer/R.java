package org.ralnevo.lib.appsflyer;

public final class R
{

}
