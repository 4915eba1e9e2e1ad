/*
 * Stand-in for GalleryFinal's FunctionConfig: the picking options. This picker has no crop or
 * edit step, so those options are accepted and have no effect.
 */
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    public static class Builder {

        public Builder setForceCrop(boolean forceCrop) {
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            return this;
        }

        public Builder setEnableEdit(boolean enableEdit) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
