package com.jalrenia.liquidglass;

import android.graphics.Canvas;
import android.graphics.RecordingCanvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

/**
 * The glass on API 33 and later: the target's part behind the host is recorded into a RenderNode
 * (a display list, no pixels), and the GPU blurs it by SIGMA and bends it near the rounded edge
 * with an AGSL shader, reading the config at each draw. A canvas without hardware acceleration
 * (a view drawn into a bitmap) gets the fallback's blurred copy instead.
 */
@RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
public class AGSLPipeline extends FallbackPipeline {

    /**
     * Inside REFRACTION_HEIGHT_PX of the rounded rectangle's edge, each point samples the backdrop
     * moved along the edge's normal by REFRACTION_AMOUNT_PX, fading to nothing at that depth.
     */
    private static final String SHADER =
            "uniform shader content;\n"
            + "uniform float2 size;\n"
            + "uniform float radius;\n"
            + "uniform float refractionHeight;\n"
            + "uniform float refractionAmount;\n"
            + "float edge(float2 p, float2 halfSize) {\n"
            + "    float2 q = abs(p) - halfSize + radius;\n"
            + "    return min(max(q.x, q.y), 0.0) + length(max(q, 0.0)) - radius;\n"
            + "}\n"
            + "half4 main(float2 coord) {\n"
            + "    float2 halfSize = size * 0.5;\n"
            + "    float2 p = coord - halfSize;\n"
            + "    float depth = -edge(p, halfSize);\n"
            + "    if (depth > 0.0 && depth < refractionHeight) {\n"
            + "        float2 normal = normalize(float2(\n"
            + "                edge(p + float2(1.0, 0.0), halfSize) - edge(p - float2(1.0, 0.0), halfSize),\n"
            + "                edge(p + float2(0.0, 1.0), halfSize) - edge(p - float2(0.0, 1.0), halfSize)) + 0.0001);\n"
            + "        float t = 1.0 - depth / refractionHeight;\n"
            + "        coord = clamp(coord + normal * refractionAmount * t * t, float2(0.0), size);\n"
            + "    }\n"
            + "    return content.eval(coord);\n"
            + "}\n";

    private final RenderNode node = new RenderNode("LiquidGlass");
    private final RuntimeShader shader = new RuntimeShader(SHADER);
    private boolean copyStale = true;

    public AGSLPipeline(LiquidGlassView host, View target, LiquidGlassConfig config) {
        super(host, target, config, config.getSIGMA(), config.getCAPTURE_SCALE(), config.isPIXEL_COPY());
    }

    @Override
    public void onPreDraw() {
        if (!suspended && canCapture() && captureDue()) {
            record();
            host.invalidate();
        }
    }

    private void record() {
        node.setPosition(0, 0, width, height);
        RecordingCanvas c = node.beginRecording(width, height);
        LiquidGlassView.setCapturing(true);
        try {
            c.translate(-offsetX, -offsetY);
            target.draw(c);
        } finally {
            LiquidGlassView.setCapturing(false);
            node.endRecording();
        }
        copyStale = true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (LiquidGlassView.isCapturing() || !canCapture()) return;
        if (!canvas.isHardwareAccelerated()) {
            if (copyStale) {
                captureDue();
                capture();
                copyStale = false;
            }
            super.draw(canvas);
            return;
        }
        if (!node.hasDisplayList()) {
            captureDue();
            record();
        }
        float radius = Math.min(config.getCORNER_RADIUS_PX(), Math.min(width, height) / 2f);
        shader.setFloatUniform("size", width, height);
        shader.setFloatUniform("radius", Math.max(radius, 0f));
        shader.setFloatUniform("refractionHeight", config.getREFRACTION_HEIGHT_PX());
        shader.setFloatUniform("refractionAmount", config.getREFRACTION_AMOUNT_PX());
        RenderEffect effect = RenderEffect.createRuntimeShaderEffect(shader, "content");
        float sigma = config.getSIGMA();
        if (sigma > 0) {
            effect = RenderEffect.createChainEffect(effect,
                    RenderEffect.createBlurEffect(sigma, sigma, Shader.TileMode.CLAMP));
        }
        node.setRenderEffect(effect);
        canvas.drawRenderNode(node);
    }

    @Override
    public void dispose() {
        super.dispose();
        node.discardDisplayList();
    }
}
