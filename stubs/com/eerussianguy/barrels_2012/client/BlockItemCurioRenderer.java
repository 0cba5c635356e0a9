package com.eerussianguy.barrels_2012.client;

// Stand-in for Barrels 2012's BlockItemCurioRenderer: skeleton, members added from the mod's callers.
public class BlockItemCurioRenderer implements top.theillusivec4.curios.api.client.ICurioRenderer {
}
