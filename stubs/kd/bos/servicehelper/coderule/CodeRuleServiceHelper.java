// Stand-in for the host platform: the code rule service that hands out bill numbers.
package kd.bos.servicehelper.coderule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Numbers per rule entity and org, distinct and increasing.
 */
public class CodeRuleServiceHelper {

    private static final Map<String, AtomicLong> SEQUENCES = new ConcurrentHashMap<>();

    /**
     * @param entityNum the rule entity
     * @param dataObj   the object numbered
     * @param orgId     the org whose sequence is used
     * @param count     how many numbers
     * @return the new numbers
     */
    public static String[] getBatchNumber(String entityNum, DynamicObject dataObj, String orgId, int count) {
        AtomicLong sequence = SEQUENCES.computeIfAbsent(entityNum + "/" + orgId, key -> new AtomicLong());
        String[] numbers = new String[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = String.format("%s-%06d", orgId, sequence.incrementAndGet());
        }
        return numbers;
    }
}
