package shop.agrix.pos.data.remote

/** Body of POST subscription/activate. */
data class ActivateCodeRequest(
    val code: String
)
