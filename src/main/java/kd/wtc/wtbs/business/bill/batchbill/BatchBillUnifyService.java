/*
 * Singleton that narrows a batch of operation data down to the entities that no earlier validator
 * refused.
 */
package kd.wtc.wtbs.business.bill.batchbill;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;

/**
 * 批量单据统一服务
 */
public class BatchBillUnifyService {

    private static final BatchBillUnifyService INSTANCE = new BatchBillUnifyService();

    /**
     * @return 单例
     */
    public static BatchBillUnifyService getInstance() {
        return INSTANCE;
    }

    /**
     * @param dataEntities 操作的数据
     * @param errors       此前校验器给出的信息
     * @return 此前未被拒绝（无错误级别信息）的数据，保持原顺序
     */
    public List<ExtendedDataEntity> getSuccessDataEntities(ExtendedDataEntity[] dataEntities, List<ValidationErrorInfo> errors) {
        // Any level other than Warning counts as a refusal, and entities are matched through the
        // set's equals and hashCode.
        Set<ExtendedDataEntity> refused = errors.stream().filter(error -> error.getLevel() != ErrorLevel.Warning)
                .map(ValidationErrorInfo::getDataEntity).collect(Collectors.toSet());
        // Example: data [A, B, C] with a warning on A and an error on B returns [A, C].
        return Arrays.stream(dataEntities).filter(entity -> !refused.contains(entity)).collect(Collectors.toList());
    }
}
