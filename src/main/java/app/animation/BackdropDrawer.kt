package app.animation

class BackdropDrawer(val progressSource: BackdropHost, val isClosed: Boolean) : (l1.d_2) -> Unit {
    override fun invoke(drawScope: l1.d_2) {
        val progress = progressSource.currentOffset()
        l1.d_2.J(
            drawScope,
            if (isClosed) j1.v_2.a(j1.v_2.b, 0.1f) else j1.v_2.a(j1.v_2.c, 0.1f),
            0L,
            1f - progress,
            0,
            118
        )
        // The factor follows progress: 0.03 at progress 1, none at 0.
        l1.d_2.J(drawScope, j1.v_2.a(j1.v_2.b, progress * 0.03f), 0L, 0.0f, 0, 126)
    }
}
