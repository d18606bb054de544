package com.fenveno.photoframe.sweatheartphotoframes;

class FrameItem {

    private final String fileName;
    private final String encryptedName;

    FrameItem(String fileName, String encryptedName) {
        this.fileName = fileName;
        this.encryptedName = encryptedName;
    }

    String getFileName() {
        return fileName;
    }

    String getEncryptedName() {
        return encryptedName;
    }
}
