// Stand-in for Megvii's stricter liveness screen (for the elderly): with no liveness engine it takes the picture
// the same way as LivenessActivity.
package com.megvii.livenesslib;

public class LivenessMustActivity extends LivenessActivity {
}
