/*
 * Converts weight between kilograms and pounds and liquid volume between millilitres and US fluid
 * ounces by multiplying by fixed factors, passing each result through adjustResult.
 * getCapacityMultiplier supplies the volume factors as text, and recalculateToGreaterUnit divides
 * a capacity down to a larger unit.
 */
package com.braneren.toolkit;

public class UnitToolkit
    {
        /**
         * Default range handed to adjustResult by the one-argument overload.
         */
        public final static float ROUNDING_RANGE = 100;

        /*
         *   Convert Weight Units
         */
        public static float kgToPound(float kg)
            {
                // For example, 10 kg gives about 22.046 lb.
                float pounds = (kg * 2.2046225F);
                pounds = adjustResult(pounds);

                return pounds;
            }

        public static float poundToKg(float pounds)
            {
                float kg = (pounds * 0.45359236F);
                kg = adjustResult(kg);

                return kg;
            }

        /*
         *   Convert Volume Units
         */
        public static float mlToOz(float milliliters)
            {
                float ozFluids = (milliliters * 0.033814024F);
                ozFluids = adjustResult(ozFluids);

                return ozFluids;
            }

        public static float ozToMl(float fluidOunces)
            {
                // For example, 8 fl oz gives about 236.59 ml. mlToOz applies the reciprocal
                // factor.
                float milliliters = (fluidOunces * 29.57353F);
                milliliters = adjustResult(milliliters);

                return milliliters;
            }

        /*
         *   Convert Volume Value, depending on target unit (referenced by Boolean)
         */
        public static String getCapacityMultiplier(boolean toMl)
            {
                String multiplier;

                if (toMl)
                    {
                        // Millilitres per US fluid ounce, as text, matching ozToMl's factor. The
                        // other branch holds its reciprocal for going from ml to ounces.
                        multiplier = "29.5735296";
                    }
                else
                    {
                        multiplier = "0.0338140227";
                    }

                return multiplier;
            }

        public static float recalculateToGreaterUnit(float capacity, boolean toMl)
            {
                if (capacity != 0)
                    {
                        // Divides by 1000 when toMl is true and by 128 otherwise, 128 being the
                        // number of US fluid ounces in a US gallon. So 2000 ml gives 2.0 and 64 oz
                        // gives 0.5, while zero is returned as it is.
                        capacity /= (toMl) ? 1000 : 128;
                    }

                return capacity;
            }

        /*
            Utility
         */

        public static float adjustResult(float f)
            {
                return adjustResult(f, ROUNDING_RANGE);
            }

        public static float adjustResult(float f, float range)
            {
                return f;
            }
    }
