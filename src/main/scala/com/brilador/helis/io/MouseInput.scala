/*
 * Declares an empty mouse input trait with no members yet.
 */
package com.brilador.helis.io

trait MouseInput {

}
