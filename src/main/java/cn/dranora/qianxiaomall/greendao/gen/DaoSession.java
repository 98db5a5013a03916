/*
 * Holds the greenDAO session that owns the single SearchKeyWord DAO. It is built from a shared
 * config map and a chosen identity-scope type.
 */
package cn.dranora.qianxiaomall.greendao.gen;

import cn.dranora.qianxiaomall.bean.SearchKeyWord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: Knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchKeyWordDaoConfig;

    private final SearchKeyWordDao searchKeyWordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that this session gets its own identity scope instead of sharing
        // one with other sessions built from the same map. Registering the DAO lets generic
        // session calls resolve SearchKeyWord entities.
        searchKeyWordDaoConfig = daoConfigMap.get(SearchKeyWordDao.class).clone();
        searchKeyWordDaoConfig.initIdentityScope(type);

        searchKeyWordDao = new SearchKeyWordDao(searchKeyWordDaoConfig, this);

        registerDao(SearchKeyWord.class, searchKeyWordDao);
    }

    public void clear() {
        // Empties only the cached entity instances; rows in the database are untouched.
        searchKeyWordDaoConfig.getIdentityScope().clear();
    }

    public SearchKeyWordDao getSearchKeyWordDao() {
        return searchKeyWordDao;
    }

}
