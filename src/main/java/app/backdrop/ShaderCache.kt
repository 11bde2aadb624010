/*
 * Builds a RuntimeShader only on a key's first request; later strings for that key are ignored.
 */
package app.backdrop

import android.graphics.RuntimeShader

import java.util.LinkedHashMap

class ShaderCache : ShaderProvider {
    val shaders = LinkedHashMap<String, RuntimeShader>()

    override fun obtainRuntimeShader(key: String, string: String): RuntimeShader {
        return shaders.getOrPut(key) { RuntimeShader(string) }
    }
}
