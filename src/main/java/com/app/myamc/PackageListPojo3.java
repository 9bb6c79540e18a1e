package com.app.myamc;

// One distributor of DistrubuterList: the same six fields as PackageListPojo2.
public class PackageListPojo3 extends PackageListPojo2 {
}
