// Stand-in for the Umeng socialize SDK's SocializeEntity: handed to client listeners, which only receive it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
