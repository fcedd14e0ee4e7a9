/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: fills and outlines
 * polygons in an ARGB colour through a MIDP Graphics. The polygon is drawn into an ARGB image the
 * size of its bounds (cut to the clip), which drawImage then blends, so the alpha byte counts.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void setARGBColor(int argb) {
        // Only the red, green and blue bytes reach the Graphics here, so drawing through it
        // afterwards is opaque; the Nokia class keeps the alpha of the colour set.
        g.setColor(argb & 0xffffff);
    }

    public void fillPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int count, int argb) {
        polygon(xs, xOffset, ys, yOffset, count, argb, true);
    }

    public void drawPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int count, int argb) {
        polygon(xs, xOffset, ys, yOffset, count, argb, false);
    }

    private void polygon(int[] xs, int xOffset, int[] ys, int yOffset, int count, int argb, boolean fill) {
        if ((argb >>> 24) == 0 || count < 1) {
            return;
        }
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            left = Math.min(left, xs[xOffset + i]);
            right = Math.max(right, xs[xOffset + i]);
            top = Math.min(top, ys[yOffset + i]);
            bottom = Math.max(bottom, ys[yOffset + i]);
        }
        left = Math.max(left, g.getClipX());
        top = Math.max(top, g.getClipY());
        right = Math.min(right, g.getClipX() + g.getClipWidth() - 1);
        bottom = Math.min(bottom, g.getClipY() + g.getClipHeight() - 1);
        int w = right - left + 1;
        int h = bottom - top + 1;
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] pixels = new int[w * h];
        if (fill) {
            // Even-odd rule on pixel centres, one row at a time.
            double[] cuts = new double[count];
            for (int y = 0; y < h; y++) {
                double cy = top + y + 0.5;
                int n = 0;
                for (int i = 0, j = count - 1; i < count; j = i++) {
                    double yi = ys[yOffset + i], yj = ys[yOffset + j];
                    if ((yi <= cy) != (yj <= cy)) {
                        double xi = xs[xOffset + i], xj = xs[xOffset + j];
                        double x = xi + (cy - yi) * (xj - xi) / (yj - yi);
                        int k = n++;
                        for (; k > 0 && cuts[k - 1] > x; k--) {
                            cuts[k] = cuts[k - 1];
                        }
                        cuts[k] = x;
                    }
                }
                for (int k = 0; k + 1 < n; k += 2) {
                    int from = Math.max((int) Math.ceil(cuts[k] - 0.5), left);
                    int to = Math.min((int) Math.floor(cuts[k + 1] - 0.5), right);
                    for (int x = from; x <= to; x++) {
                        pixels[y * w + x - left] = argb;
                    }
                }
            }
        } else {
            for (int i = 0, j = count - 1; i < count; j = i++) {
                int x0 = xs[xOffset + j], y0 = ys[yOffset + j];
                int dx = xs[xOffset + i] - x0, dy = ys[yOffset + i] - y0;
                int steps = Math.max(Math.max(Math.abs(dx), Math.abs(dy)), 1);
                for (int s = 0; s <= steps; s++) {
                    int x = x0 + (int) Math.floor(dx * s / (double) steps + 0.5) - left;
                    int y = y0 + (int) Math.floor(dy * s / (double) steps + 0.5) - top;
                    if (x >= 0 && x < w && y >= 0 && y < h) {
                        pixels[y * w + x] = argb;
                    }
                }
            }
        }
        g.drawImage(Image.createRGBImage(pixels, w, h, true), left, top, Graphics.TOP | Graphics.LEFT);
    }
}
