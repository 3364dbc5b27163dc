/*
 * Holds the head rectangle from an ID-card check reply as four corner points, each a separate
 * class with an x and a y double. The outer class has no fields of its own and serves only as a
 * namespace for HeadRectBean. A caller receives or builds a HeadRectBean and reads each corner
 * through its getter.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * ID-card check result; only the head rectangle (four corner points) is modelled.
 */
public class CheckIDCardResult {
    /**
     * Each getter returns the stored point object itself, not a copy, so changing a returned point
     * changes this rectangle. A corner that was never set stays null.
     */
    public static class HeadRectBean {
        private LtBean lt;
        private LbBean lb;
        private RtBean rt;
        private RbBean rb;

        public LtBean getLt() {
            return lt;
        }

        public void setLt(LtBean lt) {
            this.lt = lt;
        }

        public LbBean getLb() {
            return lb;
        }

        public void setLb(LbBean lb) {
            this.lb = lb;
        }

        public RtBean getRt() {
            return rt;
        }

        public void setRt(RtBean rt) {
            this.rt = rt;
        }

        public RbBean getRb() {
            return rb;
        }

        public void setRb(RbBean rb) {
            this.rb = rb;
        }

        /**
         * The four point classes have the same two fields but are distinct types, so a point of
         * one kind cannot be passed to another corner's setter.
         */
        public static class LtBean {
            /**
             * Coordinates default to 0.0, so an unset x or y cannot be told apart from a real
             * zero.
             */
            private double x;
            private double y;

            public double getX() {
                return x;
            }

            public void setX(double x) {
                this.x = x;
            }

            public double getY() {
                return y;
            }

            public void setY(double y) {
                this.y = y;
            }
        }

        public static class LbBean {
            private double x;
            private double y;

            public double getX() {
                return x;
            }

            public void setX(double x) {
                this.x = x;
            }

            public double getY() {
                return y;
            }

            public void setY(double y) {
                this.y = y;
            }
        }

        public static class RtBean {
            private double x;
            private double y;

            public double getX() {
                return x;
            }

            public void setX(double x) {
                this.x = x;
            }

            public double getY() {
                return y;
            }

            public void setY(double y) {
                this.y = y;
            }
        }

        public static class RbBean {
            private double x;
            private double y;

            public double getX() {
                return x;
            }

            public void setX(double x) {
                this.x = x;
            }

            public double getY() {
                return y;
            }

            public void setY(double y) {
                this.y = y;
            }
        }
    }
}
