package imageedit;

import java.util.List;

/**
 * 集合工具类
 */
public class ListUtils {

    /**
     * 集合是是否为空
     * @param list 集合
     * @return true 为空，false 不为空
     */
    public static boolean isEmpty(List list){
        if(list ==null) return true;
        return list.size() == 0;
    }
}
