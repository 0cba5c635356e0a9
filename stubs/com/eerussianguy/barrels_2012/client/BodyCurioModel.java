package com.eerussianguy.barrels_2012.client;

// Stand-in for Barrels 2012's BodyCurioModel: skeleton, members added from the mod's callers.
public class BodyCurioModel {
}
