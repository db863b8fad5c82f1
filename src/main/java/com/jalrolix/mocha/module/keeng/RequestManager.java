package com.jalrolix.mocha.module.keeng;

public class RequestManager {
    // FILLED

    public void m() { /*FILL Glide.with(context).m().n().L0(R.drawable.ic_cupic_in_dating).into(imgCupic);*/
    }

    public void c() { /*FILL Glide.with(app).c().load(imagePath)*/
    }

    public void j() { /*FILL Glide.with(context).j().load(defaultResource).apply(options).into(imv);*/
    }

    public static void getInstance() { /*FILL RequestManager.getInstance().cancelRequest("/ReengBackendBiz/selfcare/accounts/wsGetSubAccountInfo")*/
    }
}
