package com.jallefen.wzlife.wzjiaojin.model;

/**
 * The reply of WebService.getVersion; nothing reads its fields yet.
 */
public class Version {
}
