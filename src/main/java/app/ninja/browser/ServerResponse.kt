package app.ninja.browser

import kotlinx.serialization.Serializable

// Data class to represent the "node" section in the JSON response
@Serializable
data class ServerResponse(
    val node: Node
)
