/*
 * Stand-in for GeoTools org.geotools.parameter.ParameterGroup: named double parameters of a projection, looked up
 * by name (ParameterNotFoundException when absent).
 */
package org.geotools.parameter;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.measure.unit.Unit;

import org.opengis.parameter.GeneralParameterValue;
import org.opengis.parameter.ParameterDescriptor;
import org.opengis.parameter.ParameterDescriptorGroup;
import org.opengis.parameter.ParameterNotFoundException;
import org.opengis.parameter.ParameterValue;
import org.opengis.parameter.ParameterValueGroup;

public class ParameterGroup implements ParameterValueGroup {
    private final List<GeneralParameterValue> values = new ArrayList<>();

    public ParameterGroup(Map<String, Double> parameters) {
        parameters.forEach((k, v) -> values.add(new Parameter(k, v)));
    }

    public ParameterValue<?> parameter(String name) throws ParameterNotFoundException {
        for (GeneralParameterValue v : values) {
            if (((Parameter) v).name.equalsIgnoreCase(name)) return (Parameter) v;
        }
        throw new ParameterNotFoundException("No parameter " + name, name);
    }

    public List<GeneralParameterValue> values() { return Collections.unmodifiableList(values); }
    public ParameterDescriptorGroup getDescriptor() { return null; }
    public List<ParameterValueGroup> groups(String name) { return Collections.emptyList(); }
    public ParameterValueGroup addGroup(String name) { throw new IllegalStateException("No groups"); }
    public ParameterValueGroup clone() { return this; }

    /** One double parameter. */
    static final class Parameter implements ParameterValue<Double> {
        final String name;
        private double value;

        Parameter(String name, double value) { this.name = name; this.value = value; }

        public ParameterDescriptor<Double> getDescriptor() { return null; }
        public Unit<?> getUnit() { return null; }
        public double doubleValue(Unit<?> unit) { return value; }
        public double doubleValue() { return value; }
        public int intValue() { return (int) value; }
        public boolean booleanValue() { throw new IllegalStateException(name + " is not a boolean"); }
        public String stringValue() { return String.valueOf(value); }
        public double[] doubleValueList(Unit<?> unit) { return new double[]{value}; }
        public double[] doubleValueList() { return new double[]{value}; }
        public int[] intValueList() { return new int[]{(int) value}; }
        public URI valueFile() { throw new IllegalStateException(name + " is not a file"); }
        public Double getValue() { return value; }
        public void setValue(double[] values, Unit<?> unit) { value = values[0]; }
        public void setValue(double value, Unit<?> unit) { this.value = value; }
        public void setValue(double value) { this.value = value; }
        public void setValue(int value) { this.value = value; }
        public void setValue(boolean value) { throw new IllegalStateException(name + " is not a boolean"); }
        public void setValue(Object value) { this.value = ((Number) value).doubleValue(); }
        public ParameterValue<Double> clone() { return new Parameter(name, value); }
        @Override public String toString() { return name + " = " + value; }
    }
}
