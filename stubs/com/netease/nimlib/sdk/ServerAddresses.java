// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: the addresses of a
// private IM deployment. The stand-in talks to no server, so it holds none.
package com.netease.nimlib.sdk;

public class ServerAddresses {
}
