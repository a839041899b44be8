// Stand-in for blaze3d's PoseStack: a stack of scale-then-translate poses.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new double[]{0, 0, 0, 1, 1, 1});
    }

    /** The current pose: translation x, y, z then scale x, y, z. */
    public double[] pose() {
        return poses.peek().clone();
    }

    public void m_85836_() { // pushPose
        poses.push(poses.peek().clone());
    }

    public void m_85849_() { // popPose
        poses.pop();
    }

    public void m_85837_(double x, double y, double z) { // translate, in the current scale
        double[] pose = poses.peek();
        pose[0] += x * pose[3];
        pose[1] += y * pose[4];
        pose[2] += z * pose[5];
    }

    public void m_85841_(float x, float y, float z) { // scale
        double[] pose = poses.peek();
        pose[3] *= x;
        pose[4] *= y;
        pose[5] *= z;
    }
}
