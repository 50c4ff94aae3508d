package com.garvonex.khsxy.render;

// One product of render.Goodsbean; no caller reads a member of it.
public class Productsbean {
}
