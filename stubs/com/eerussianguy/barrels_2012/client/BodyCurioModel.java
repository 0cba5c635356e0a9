package com.eerussianguy.barrels_2012.client;

import net.minecraft.client.model.geom.ModelPart;

// Stand-in for Barrels 2012's BodyCurioModel: the body model a worn block sits on, and the part it follows.
public class BodyCurioModel {

    public BodyCurioModel(ModelPart root, String partName) {
    }
}
