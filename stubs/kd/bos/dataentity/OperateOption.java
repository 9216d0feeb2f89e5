// Stand-in for the host platform: the variables that come with an operation.
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

/**
 * Named string variables passed with an operation.
 */
public class OperateOption {

    private final Map<String, String> variables = new HashMap<>();

    /**
     * @return an option with no variables
     */
    public static OperateOption create() {
        return new OperateOption();
    }

    /**
     * @return whether the variable is set
     */
    public boolean containsVariable(String name) {
        return variables.containsKey(name);
    }

    /**
     * @return the variable's value, null when it is not set
     */
    public String getVariableValue(String name) {
        return variables.get(name);
    }

    /**
     * Sets a variable.
     */
    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }

    /**
     * @return all variables
     */
    public Map<String, String> getVariables() {
        return variables;
    }
}
