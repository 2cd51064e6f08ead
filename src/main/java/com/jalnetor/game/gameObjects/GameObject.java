/*
 * Base type holding an x, y position and an abstract update step.
 */
package com.jalnetor.game.gameObjects;

abstract class GameObject {

    public float x = 0;
    public float y = 0;

    /**
     * Update game object
     */
    public abstract void update();
}
