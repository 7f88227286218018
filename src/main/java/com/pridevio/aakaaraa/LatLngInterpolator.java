package com.pridevio.aakaaraa;

import com.google.android.gms.maps.model.LatLng;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

public interface LatLngInterpolator {

    /**
     * A fraction of 0 yields a and 1 yields b. Values in between move along the chosen path.
     */
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Linear interpolator which calculates the in-between latitude and longitude with respect to the total time and delta time
     * but fails in some cases for which workarounds had been made in {@link LinearFixed}.
     */
    class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // There is no antimeridian handling. Going from 170 to -170 at fraction 0.5 gives 0,
            // sweeping the long way round.
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    /**
     * Linear interpolator which calculates the in-between latitude and longitude with respect to the total time and delta time.
     */
    class LinearFixed implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;
            // Take the shortest path across the 180th meridian.
            if (Math.abs(lngDelta) > 180) {
                // From 170 to -170 the delta -340 becomes +20, so fraction 0.5 gives 180. Results
                // past ±180 are wrapped back into range by LatLng.
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    /**
     * Interpolator based on the Spherical Linear Interpolation (slerp) formulation.
     */
    class Spherical implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double fromLat = toRadians(a.latitude);
            double fromLng = toRadians(a.longitude);
            double toLat = toRadians(b.latitude);
            double toLng = toRadians(b.longitude);
            double cosFromLat = cos(fromLat);

            // Computes Spherical interpolation coefficients.
            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = sin(angle);
            // For coincident or antipodal points sin(angle) is near 0, and the weights below would
            // divide by it. Returning a avoids that.
            if (sinAngle < 1E-6) {
                return a;
            }
            // These are the slerp weights. At fraction 0 they are a0=1 and b0=0; at fraction 1
            // they are a0=0 and b0=1.
            double a0 = sin((1 - fraction) * angle) / sinAngle;
            double b0 = sin(fraction * angle) / sinAngle;

            // Converts from polar to vector and interpolate.
            double x = a0 * cosFromLat * cos(fromLng) + b0 * cos(toLat) * cos(toLng);
            double y = a0 * cosFromLat * sin(fromLng) + b0 * cos(toLat) * sin(toLng);
            double z = a0 * sin(fromLat) + b0 * sin(toLat);

            // Converts interpolated vector back to polar.
            double lat = atan2(z, sqrt(x * x + y * y));
            double lng = atan2(y, x);
            return new LatLng(toDegrees(lat), toDegrees(lng));
        }

        /**
         * Returns the central angle in radians. Two equator points 90° of longitude apart give
         * π/2.
         */
        private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng) {
            // Haversine's formula
            double dLat = fromLat - toLat;
            double dLng = fromLng - toLng;
            return 2 * asin(sqrt(pow(sin(dLat / 2), 2) +
                    cos(fromLat) * cos(toLat) * pow(sin(dLng / 2), 2)));
        }

    }
}
